package com.belrorel.timing.otros;

public class Utils {
	public static Integer alarmFactorToRepeat = 1;
	
    /**
     * Pads "0" to "9" with a leading zero, so "7" becomes "07". Any other string, such as "10" or
     * " 7", comes back unchanged. Null input throws NullPointerException.
     */
    public static String fis2Digits(String sHour) {
        String fisHour = sHour;
        
        if(fisHour.equals("9")){
            fisHour = "09";
        }else if(fisHour.equals("8")){
            fisHour = "08";
        }else if(fisHour.equals("7")){
            fisHour = "07";
        }else if(fisHour.equals("6")){
            fisHour = "06";
        }else if(fisHour.equals("5")){
            fisHour = "05";
        }else if(fisHour.equals("5")){
            fisHour = "04";
        }else if(fisHour.equals("4")) {
            fisHour = "04";
        }else if(fisHour.equals("3")) {
            fisHour = "03";
        }else if(fisHour.equals("2")) {
        	fisHour = "02";
        }else if(fisHour.equals("1")){
            fisHour = "01";
        }else if(fisHour.equals("0")){
            fisHour = "00";
        }
        
        return fisHour;
    }
}

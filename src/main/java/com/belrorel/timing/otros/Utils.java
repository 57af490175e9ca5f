/*
 * Holds a shared, mutable repeat factor and a helper that left-pads single-digit hour text to two
 * characters.
 */
package com.belrorel.timing.otros;

public class Utils {
	/**
	 * Starts at 1 and, as a public static field, is shared by every caller.
	 */
	public static Integer alarmFactorToRepeat = 1;
	
    /**
     * Only exact single-digit strings are padded; for example, "7" becomes "07", while "12" or "
     * 7" is returned unchanged.
     */
    public static String pad2Digits(String sHour) {
        String paddedHour = sHour;
        
        if(paddedHour.equals("9")){
            paddedHour = "09";
        }else if(paddedHour.equals("8")){
            paddedHour = "08";
        }else if(paddedHour.equals("7")){
            paddedHour = "07";
        }else if(paddedHour.equals("6")){
            paddedHour = "06";
        }else if(paddedHour.equals("5")){
            paddedHour = "05";
        }else if(paddedHour.equals("5")){
            paddedHour = "04";
        }else if(paddedHour.equals("4")) {
            paddedHour = "04";
        }else if(paddedHour.equals("3")) {
            paddedHour = "03";
        }else if(paddedHour.equals("2")) {
        	paddedHour = "02";
        }else if(paddedHour.equals("1")){
            paddedHour = "01";
        }else if(paddedHour.equals("0")){
            paddedHour = "00";
        }
        
        return paddedHour;
    }
}

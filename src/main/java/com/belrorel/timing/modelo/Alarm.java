package com.belrorel.timing.modelo;

/**
 * Mutable holder for one row of the Alarms table. Integer fields mirror integer columns and are
 * never range-checked. String fields may hold null, which DBHelper writes back as the text "null".
 */
public class Alarm {

	private int id;
	private int tag;
	private String name;
	private String time;
	private int state;
	private int vibrate;
	private String img;
	private String audio;
	private String stopSound;
	private String webSite;
	private String text;
	private String days;
	private int gradualSound;
	private int repeat;
	private int alarmWithImage;
	private int lampState;

	/**
	 * Argument order must match the calls in DBHelper, with gradual sound before repeat. Several
	 * neighbouring arguments share a type, so a swap still compiles and quietly stores values in
	 * the wrong fields.
	 */
	public Alarm(int _id, int _tag, String _name, String _time, int _state,
			int _vibrate, String _img, String _audio, String _stopsound,
			String _webSite, String _text, String _days, int _gradualSound,
			int _repeat, int _alarmWithImage, int _lampState) {
		super();
		this.id = _id;
		this.tag = _tag;
		this.name = _name;
		this.time = _time;
		this.state = _state;
		this.vibrate = _vibrate;
		this.img = _img;
		this.audio = _audio;
		this.stopSound = _stopsound;
		this.webSite = _webSite;
		this.text = _text;
		this.days = _days;
		this.gradualSound = _gradualSound;
		this.repeat = _repeat;
		this.alarmWithImage = _alarmWithImage;
		this.lampState = _lampState;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getVibrate() {
		return vibrate;
	}

	public void setVibrate(int vibrate) {
		this.vibrate = vibrate;
	}

	/**
	 * Reads the same field as getImg. The two getter and setter pairs are aliases, so a write
	 * through either one is seen by both.
	 */
	public String getImagen() {
		return img;
	}

	public void setImagen(String img) {
		this.img = img;
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public String getWebSite() {
		return webSite;
	}

	public void setWebSite(String webSite) {
		this.webSite = webSite;
	}

	public int getRepeat() {
		return repeat;
	}

	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}

	/**
	 * @return the img
	 */
	public String getImg() {
		// Alias of getImagen over the same img field.
		return img;
	}

	/**
	 * @param img
	 *            the img to set
	 */
	public void setImg(String img) {
		this.img = img;
	}

	/**
	 * @return the text
	 */
	public String getText() {
		return text;
	}

	/**
	 * @param text
	 *            the text to set
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * @return the gradualSound
	 */
	public int getGradualSound() {
		return gradualSound;
	}

	/**
	 * @param gradualSound
	 *            the gradualSound to set
	 */
	public void setGradualSound(int gradualSound) {
		this.gradualSound = gradualSound;
	}

	/**
	 * @return the alarmWithImage
	 */
	public int getAlarmWithImage() {
		return alarmWithImage;
	}

	/**
	 * @param alarmWithImage
	 *            the alarmWithImage to set
	 */
	public void setAlarmWithImage(int alarmWithImage) {
		this.alarmWithImage = alarmWithImage;
	}

	/**
	 * @return the days
	 */
	public String getDays() {
		return days;
	}

	/**
	 * @param days
	 *            the days to set
	 */
	public void setDays(String days) {
		this.days = days;
	}

	/**
	 * @return the stopSound
	 */
	public String getStopSound() {
		return stopSound;
	}

	/**
	 * @param stopSound
	 *            the stopSound to set
	 */
	public void setStopSound(String stopSound) {
		this.stopSound = stopSound;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the lampState
	 */
	public int getLampState() {
		return lampState;
	}

	/**
	 * @param lampState the lampState to set
	 */
	public void setLampState(int lampState) {
		this.lampState = lampState;
	}

}

/*
 * Plain data holder for an offer: five strings and a permanence flag, set through the all-argument
 * constructor or the setters and read back through matching getters. No value is checked or
 * copied. The empty constructor leaves every string null and is_permanent false until a setter
 * assigns them.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

public class Train_Res_First {
	private String offer_name,image_link,browser_link,description,end_time;
	private boolean is_permanent;
	
	//Empty constructor
    public Train_Res_First(){

    }
    //constructor
    public Train_Res_First(String offer_name, String image_link,String browser_link,String description,String end_time,boolean is_permanent){
        // The four link and text strings share one type, so arguments passed in the wrong order
        // still compile and land in the wrong fields.
        this.offer_name = offer_name;
        this.image_link = image_link;
        this.browser_link = browser_link;
        this.description = description;
        this.end_time = end_time;
        this.is_permanent = is_permanent;
    }

    //getting offer_name
    public String getOfferName(){
        return this.offer_name;
    }
    //setting offer_name
    public void setOfferName(String offer_name){
        this.offer_name = offer_name;
    }

    //getting image link
    public String getImageLink(){
        return this.image_link;
    }
    //setting image link
    public void setImageLink(String image_link){
        this.image_link = image_link;
    }

    //getting browser link
    public String getBrowserLink(){
        return this.browser_link;
    }
    //setting browser link
    public void setBrowserLink(String browser_link){
        this.browser_link = browser_link;
    }

    //getting description
    public String getDescription(){
        return this.description;
    }
    //setting description
    public void setDescription(String description){
        this.description = description;
    }

    //getting end time
    public String getEndTime(){
        // end_time is kept as the raw string given; it is never parsed, so its format is whatever
        // the caller supplied.
        return this.end_time;
    }
    //setting end time
    public void setEndTime(String end_time){
        this.end_time = end_time;
    }

	public void setIsPermanent(boolean is_permanent) {
		this.is_permanent = is_permanent;
	}

	/**
	 * Reads the same flag set by the constructor or setIsPermanent; it defaults to false.
	 */
	public boolean getIsPermanent() {
		return is_permanent;
	}
}

package com.dravilor.omnisurvey.bean;

/**
 * One choice of a picture menu, parsed by Gson from the JSON the survey page sends.
 */
public class PicItemEntity {
    public String text;
    public String image_url;
}

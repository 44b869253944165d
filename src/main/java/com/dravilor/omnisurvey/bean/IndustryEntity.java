package com.dravilor.omnisurvey.bean;

import java.io.Serializable;

/**
 * One industry of the register form's picker; it is returned to the form as a Serializable extra.
 */
public class IndustryEntity implements Serializable {
    private static final long serialVersionUID = 56756L;
    public String name;
}

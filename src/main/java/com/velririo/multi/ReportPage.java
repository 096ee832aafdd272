package com.velririo.multi;

/**
 * One page of ad data handed to a native ad. actionType tells the click tracker what happened.
 */
public class ReportPage {

    public int actionType;
}

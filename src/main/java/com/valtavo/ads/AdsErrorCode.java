package com.valtavo.ads;

/**
 * Error codes the loader hands on, besides the AdObject ones (-100 load exception, -200 status
 * off, -300 VIP).
 */
public class AdsErrorCode {

    /**
     * An ad source answered with an error; the source's own code is not passed on.
     */
    public static final int AD_ERROR_CODE_SOURCE_ERROR = -400;
}

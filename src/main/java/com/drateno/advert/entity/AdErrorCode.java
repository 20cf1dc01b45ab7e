package com.drateno.advert.entity;

/**
 * Why an ad could not be shown.
 */
public enum AdErrorCode {
    ADVERT_ERROR_INVALID_PLACEMENT,
    ADVERT_ERROR_NETWORK,
    ADVERT_ERROR_NO_ADLIST,
    ADVERT_ERROR_MISS_INTERVAL,
    ADVERT_ERROR_LOADED_FAILED,
    ADVERT_ERROR_NO_SUPPORT,
    /**
     * Spelled UNKNOW; references and valueOf use that name, so renaming breaks them.
     */
    ADVERT_ERROR_UNKNOW
}

/*
 * Ad network identifiers. NetworkUnknown marks entries that Network could not parse or recognise,
 * which AdManager's list builders drop.
 */
package com.garsavik.ad;

public enum NetworkType {
    NetworkBaidu,
    NetworkGoogle,
    NetworkGDT,
    NetworkLeqing,
    NetworkGarsavik,
    NetworkFacebook,
    NetworkTT,
    NetworkUnknown;
}

/*
 * Plain data holder pairing a source value with a long total.
 */
package com.bralavan.elephantpictures;

public class AdStats {
    public thenappan source;
    public long total;
}

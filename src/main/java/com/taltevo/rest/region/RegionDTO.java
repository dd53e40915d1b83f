/*
 * Region entry that exposes only its pinyin name through a getter.
 */
package com.taltevo.rest.region;

public class RegionDTO {

    private String pinyinName;

    public String getPinyinName() {
        return pinyinName;
    }
}

/*
 * Looks up entries of the country_codes string array resource, each split on its first comma into
 * a code before it and a country after it, in either direction. Both lookups load the whole list
 * and take the first entry, in array order, whose text contains the input anywhere, on either side
 * of the comma.
 */
package com.weldania.smsdk.utils;

import com.weldania.smsdk.R;

import java.util.Arrays;
import java.util.List;

public class CountryCodeUtils {
    private static CountryCodeUtils instance;

    public static CountryCodeUtils getInstance(){
        if (instance == null) {
            instance = new CountryCodeUtils();
        }
        return instance;
    }

    /**
     * 通过当前国家，获取该国家的区域码
     */
    public String getCountryCode(String country) {
        String countryCode = null;
        List<String> countryList = getCountryList();
        for (String item : countryList) {
            // The match is on the whole entry text, not just the country part; a null country
            // throws NullPointerException from contains.
            if (item.contains(country)) {
                String[] codeAndCountry = item.split(",");
                if (null != codeAndCountry) {
                    // Takes the text before the first comma; if no entry matches, the result stays
                    // null.
                    countryCode = codeAndCountry[0];
                }
                break;
            }
        }
        return countryCode;
    }

    public List<String> getCountryList(){
        List<String> countryList = null;
        String [] countryCodesArray = AppUtils2.getContext().getResources().getStringArray(R.array.country_codes);
        if (null != countryCodesArray) {
            // Arrays.asList gives a fixed-size list backed by the resource array.
            countryList = Arrays.asList(countryCodesArray);
        }

        return countryList;
    }

    /**
     * 通过区域码，获取该区域码的国家
     */
    public String getCountryName(String countryCode) {
        String country = null;
        List<String> countryList = getCountryList();
        for (String item : countryList) {
            if (item.contains(countryCode)) {
                String[] codeAndCountry = item.split(",");
                if (null != codeAndCountry) {
                    // Takes the text after the first comma; an entry without a comma would throw
                    // ArrayIndexOutOfBoundsException here.
                    country = codeAndCountry[1];
                }
                break;

            }
        }
        return country;
    }
}

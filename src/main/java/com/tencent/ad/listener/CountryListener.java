package com.tencent.ad.listener;

/**
 * Answer of CountryDetector.checkCountry: the target value for a supported country, else "".
 */
public interface CountryListener
{
  void onCountryResult(String country);
}

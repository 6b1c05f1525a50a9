package com.tencent.ad.model;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The channel order configured for one kind of ad.
 */
public class AdType
{
  public enum AdKind { AD, Video, Banner, Native }

  private final ArrayList<AdEntry> entries;

  public AdType(AdEntry... entries)
  {
    this.entries = new ArrayList<>(Arrays.asList(entries));
  }

  public ArrayList<AdEntry> getEntries()
  {
    return entries;
  }
}

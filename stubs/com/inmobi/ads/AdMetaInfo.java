// Stand-in for the InMobi SDK (com.inmobi, not served here). Details of a loaded ad.
package com.inmobi.ads;

public class AdMetaInfo {
}

/*
 * Names each ads engine; the name prefixes that engine's log lines.
 */
package com.zalmevio.adsupport;

public enum ZalmevioAdsEngineType {
    IRONSOURCE
}

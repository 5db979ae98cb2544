/*
 * Lists known ad platform names as string constants and holds one platform name; the constructor
 * accepts any string, not only these.
 */
package com.ixdetro.polymers.ads.configs;

public class ADPlatform {
    public static final String GDT = "gdt";
    public static final String IFLY = "ifly";
    public static final String SELF = "self";
    public static final String WSKJ = "wskj";
    public static final String LYJH = "lyjh";

    public final String platform;

    public ADPlatform(final String platform) {
        this.platform = platform;
    }

}

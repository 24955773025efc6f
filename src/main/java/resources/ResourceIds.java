/*
 * Holds three fixed integer resource identifiers as public int constants.
 */
package resources;

public final class ResourceIds {

    public static final int firstId   = 0x7f0a0118;
    public static final int secondId  = 0x7f0a01e9;
    public static final int thirdId   = 0x7f0a0243;

}

/*
 * A plain holder for a name and an assembly string, with no behavior.
 */
package com.pelvatro.dataModels;

public class ReferrerActivatedUserInfo {

    public String name;
    public String assembly;

}

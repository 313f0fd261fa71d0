// Stand-in for the Five SDK: kind of creative a loaded ad carries.
package com.five_corp.ad;

public enum CreativeType {
    NOT_LOADED, MOVIE, IMAGE
}

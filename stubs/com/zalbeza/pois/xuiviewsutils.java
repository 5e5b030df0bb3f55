// Stand-in for the XUI Views utilities module: only a field type here.
package com.zalbeza.pois;

public class xuiviewsutils {
}

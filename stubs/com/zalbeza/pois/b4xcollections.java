// Stand-in for the B4XCollections library module: only a field type here.
package com.zalbeza.pois;

public class b4xcollections {
}

package com.zalbeza.pois;

/** The app's starter module. It has no code of its own: the classes name it only as a field type. */
public class starter {
}

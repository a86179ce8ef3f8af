/*
 * Stand-in for the map SDK's Overlay: something a MapView keeps in its overlay list.
 */
package com.baidu.mapapi.map;

public class Overlay {
}

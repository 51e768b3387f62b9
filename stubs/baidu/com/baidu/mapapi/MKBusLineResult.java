// Stand-in for the Baidu map SDK's MKBusLineResult: only a callback parameter type here; no bus line detail search is made.
package com.baidu.mapapi;

public class MKBusLineResult {
}

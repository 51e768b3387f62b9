// Stand-in for the Baidu map SDK's MKSuggestionResult: only a callback parameter type here; no suggestion search is made.
package com.baidu.mapapi;

public class MKSuggestionResult {
}

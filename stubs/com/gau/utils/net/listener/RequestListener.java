// Stand-in for the vendor HTTP helper library's manager-level listener type
// (com.gau.utils.net.listener.RequestListener); the app only passes it around.
package com.gau.utils.net.listener;

public interface RequestListener {
}

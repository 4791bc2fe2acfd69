// Stand-in for the QQ open SDK (not served): only the members this app calls.
package com.tencent.connect.auth;

public class QQToken {
}

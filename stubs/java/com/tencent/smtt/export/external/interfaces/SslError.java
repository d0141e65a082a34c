// Stand-in for Tencent X5's SSL error (com.tencent.smtt.export.external.interfaces.SslError); the
// app receives it and reads nothing from it.
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
}

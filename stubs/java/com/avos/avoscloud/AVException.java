// Stand-in for LeanCloud's AVException: the error handed to a callback (the stand-in's saves do not fail).
package com.avos.avoscloud;

public class AVException extends Exception {
}

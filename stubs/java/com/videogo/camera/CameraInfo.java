// Stand-in for the vendor cloud video SDK's basic camera record (com.videogo.camera), which the
// in-tree sources name only as a type.
package com.videogo.camera;

public class CameraInfo {
}

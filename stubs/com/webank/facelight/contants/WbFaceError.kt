// Stand-in for the face verification SDK's error (served by no registry; see WbCloudFaceVerifySdk).
package com.webank.facelight.contants

class WbFaceError(val code: String, val reason: String, val desc: String)

// Stand-in for the face verification SDK's modes (served by no registry; see WbCloudFaceVerifySdk).
package com.webank.facelight.ui

class FaceVerifyStatus {
    enum class Mode { ACT }
}

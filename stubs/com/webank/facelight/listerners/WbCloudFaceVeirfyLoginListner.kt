// Stand-in for the face verification SDK's login listener (served by no registry; see
// WbCloudFaceVerifySdk).
package com.webank.facelight.listerners

import com.webank.facelight.contants.WbFaceError

interface WbCloudFaceVeirfyLoginListner {
    fun onLoginSuccess()
    fun onLoginFailed(error: WbFaceError?)
}

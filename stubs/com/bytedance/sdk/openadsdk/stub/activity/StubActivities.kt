// Stand-ins for the ByteDance ad SDK's host activities, which are not served. Ads are off, so
// nothing starts them; WallpaperApp only names them to keep AutoSize off them.
package com.bytedance.sdk.openadsdk.stub.activity

import android.app.Activity

class Stub_Activity : Activity()
class Stub_SingleTask_Activity : Activity()
class Stub_SingleTask_Activity_T : Activity()
class Stub_Standard_Activity : Activity()
class Stub_Standard_Activity_T : Activity()
class Stub_Standard_Landscape_Activity : Activity()
class Stub_Standard_Portrait_Activity : Activity()

/*
 * PermissionResultDialog listener whose onClick is empty, so a click reported through it triggers
 * nothing.
 */
package com.welrevia.lllddf.ytieedf

import com.zenribex.dialog.PermissionResultDialog

class PermissionFailListener : PermissionResultDialog.Linstener {
    override fun onClick() {
    }
}

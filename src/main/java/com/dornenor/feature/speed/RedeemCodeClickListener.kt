/*
 * Handles the dialog button by submitting the typed redeem code, and rejects empty input with a
 * toast.
 */
package com.dornenor.feature.speed

import android.content.DialogInterface
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

internal class RedeemCodeClickListener(
    private val input: EditText,
    private val fragment: SpeedListFragment
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, i: Int) {
        val code = input.text.toString().trim()
        if (code.isBlank()) {
            Toast.makeText(fragment.requireContext(), "请输入兑换码", Toast.LENGTH_SHORT).show()
        } else {
            // Runs in the view's lifecycle scope, so the exchange coroutine is cancelled when the
            // fragment's view is destroyed.
            fragment.viewLifecycleOwner.lifecycleScope.launch { fragment.exchangeCdKey(code, null, null, null, null) }
        }
    }

}

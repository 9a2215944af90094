/*
 * Base fragment that inflates a ViewBinding in onCreateView without attaching it to the container
 * and drops it in onDestroyView, so the binding is valid only between those two callbacks.
 */
package com.dornenor.core.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/**
 * 基础Fragment类
 * 提供ViewBinding支持
 */
abstract class BaseFragment<VB : ViewBinding>(
    private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB
) : Fragment() {
    
    internal var _binding: VB? = null
    /**
     * Throws if read outside the view lifecycle, because _binding is null then.
     */
    val binding: VB get() = _binding!!
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = inflate(inflater, container, false)
        return binding.root
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding stops the fragment from holding on to views after its view is
        // destroyed while the fragment itself lives on.
        _binding = null
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (activity == null || requireActivity().isFinishing || !isAdded) return
    }
    
}

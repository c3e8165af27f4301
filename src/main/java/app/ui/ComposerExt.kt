package app.ui

import androidx.compose.runtime.Composer

// The decompiled composer calls, mapped to the public Composer API.
internal fun Composer.end(isNode: Boolean) = if (isNode) endNode() else endReplaceableGroup()
internal fun Composer.insertBlock() = startReusableNode()
internal fun <T> Composer.insertLock(factory: () -> T) = createNode(factory)
internal fun Composer.reuseBlock() = useNode()

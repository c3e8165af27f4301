package ads

import kotlin.jvm.internal.Lambda

// No-op callback; the id only tells the shared instances apart.
class UnitFunction(id: Int) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {}

    /**
     * Shared instances avoid allocating a fresh no-op callback each time one is needed.
     */
    companion object{
        @JvmField
        val ACTION_ZERO = UnitFunction(0)
        @JvmField
        val ACTION_ONE = UnitFunction(1)
        @JvmField
        val ACTION_TWO = UnitFunction(2)
        @JvmField
        val ACTION_THREE = UnitFunction(3)
    }
}

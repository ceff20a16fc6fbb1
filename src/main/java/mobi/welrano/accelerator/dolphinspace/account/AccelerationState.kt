/*
 * Five acceleration states, from IDLE through hook preparation and starting to ACTIVE and
 * STOPPING.
 */
package mobi.welrano.accelerator.dolphinspace.account

enum class AccelerationState {
    IDLE,
    PREPARING_HOOK,
    STARTING_PURE_ACC,
    ACTIVE,
    STOPPING,
}

/*
 * Event reporting which registration path, Google or Riot, was used.
 */
package app.event

class RegisterEvent(val regType: RegType) : BaseEvent() {

    enum class RegType {
        Google,
        Riot,
    }
}

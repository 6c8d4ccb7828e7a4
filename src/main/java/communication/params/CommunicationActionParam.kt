/*
 * Holds an action, its recipients and a creation-time string; the sealed Action allows only its
 * two objects.
 */
package communication.params

class CommunicationActionParam(
    val action: Action,
    val recipients: List<String>,
    val lastCommunicationTimeCreated: String,
) {
    sealed class Action(val value: String) {
        object DeleteAction : Action("DELETE")

        object ReadAction : Action("READ")
    }
}

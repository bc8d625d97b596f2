/*
 * In-memory video entry holding a title, an asset URL and mutable play state.
 */
package talvovex.org.baduanjin.model.video

class Video(val title: String, val fileUrl: String) {
    var isPlayed: Boolean = false
    var lastPlayPosition: Long = 0

}

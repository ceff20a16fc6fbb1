package app.document

/** What a looked-up document must be: anything, a file or a folder. */
enum class DocumentType {
    ANY,
    FILE,
    FOLDER
}

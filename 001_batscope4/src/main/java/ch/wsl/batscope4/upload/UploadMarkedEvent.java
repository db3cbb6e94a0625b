package ch.wsl.batscope4.upload;

/**
 * An event informing the UploadHandler that a sequence has been marked for uploading.
 */
public final class UploadMarkedEvent {
}

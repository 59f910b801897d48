/*
 * Download phases; UpdateDownloader releases the service in every state except DOWNLOADING.
 */
package melmera.sport.lemonrunning.update;

enum DownloadState
{
    SUCCESS, FAILED, DOWNLOADING;

}

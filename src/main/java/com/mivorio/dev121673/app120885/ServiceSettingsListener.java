/*
 * When the service receives track info, it renames its current item with the reported title,
 * reapplies the playback mode and notifies item listeners. The notification is updated in every
 * case.
 */
package com.mivorio.dev121673.app120885;

final class ServiceSettingsListener implements TrackInfoListener2 {
    private final AudioService service;

    ServiceSettingsListener(AudioService service) {
        this.service = service;
    }

    @Override
    public void onTrackInfo(TrackInfo info) {
        // A null TrackInfo and the shared empty instance are both treated as carrying no data, so
        // the current item keeps its old title.
        if (info != null && info != TrackInfo.empty()) {
            service.currentItem = new AudioItemBuilder(service.currentItem).setTitle(info.getTitle()).build();
            service.setPlaybackMode(service.getPlaybackMode());
            service.notifyItemChanged();
        }
        AudioService.updateNotification(service);
    }
}

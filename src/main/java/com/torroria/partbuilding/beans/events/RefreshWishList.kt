package com.torroria.partbuilding.beans.events

/**
 * Posted when a wish changed state; wish lists reload.
 */
class RefreshWishList

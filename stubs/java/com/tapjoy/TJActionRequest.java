// Stand-in for the Tapjoy SDK (not served): TJActionRequest, a purchase or reward request from shown content.
package com.tapjoy;

public interface TJActionRequest {
    void completed();

    void cancelled();
}

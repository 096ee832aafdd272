// Stand-in for the vendor notification SDK's product names (com.commerce.notification.api.product.Product).
package com.commerce.notification.api.product;

public enum Product {
    MusicPlayerMaster
}

package com.velririo.multi;

public interface BytesCallback {

    void onBytes(byte[] bytes);
}

package com.velririo.multi;

import java.util.List;

public interface MessageCallback {

    void onMessage(ReportPage data);

    void onMessages(List<ReportPage> dataList);
}

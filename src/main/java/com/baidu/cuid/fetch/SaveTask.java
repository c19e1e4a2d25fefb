/*
 * Saves one info through the manager; the finally block releases the repository hold even when
 * saveInfo throws.
 */
package com.baidu.cuid.fetch;

import com.baidu.cesium.CuidRepository;

class SaveTask implements Runnable {
    final CuidManager manager;
    final CuidRepository.CuidV270Info info;

    SaveTask(CuidManager manager, CuidRepository.CuidV270Info info) {
        this.manager = manager;
        this.info = info;
    }

    @Override
    public void run() {
        try {
            this.manager.saveInfo(info);
        } finally {
            this.manager.repository.release();
        }
    }
}

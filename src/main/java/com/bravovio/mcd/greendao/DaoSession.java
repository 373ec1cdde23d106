/*
 * Per-session holder of the six entity DAOs, built from the configs DaoMaster registered. The
 * constructor clones each shared DaoConfig and gives the clone an identity scope of the requested
 * type. It then creates the DAO on that clone and registers the DAO under its entity class, so the
 * base session's generic operations can find it. The getters expose each DAO, and these stay fixed
 * for the session's life.
 */
package com.bravovio.mcd.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.bravovio.mcd.bean.DeliveryOrderInfo;
import com.bravovio.mcd.bean.DeliveryStoreInfo;
import com.bravovio.mcd.bean.Function;
import com.bravovio.mcd.bean.InlineStoreInfo;
import com.bravovio.mcd.bean.StoreInfo;
import com.bravovio.mcd.bean.SupplierBean;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session config copies; each one carries this session's own identity scope.
     */
    private final DaoConfig deliveryOrderInfoDaoConfig;
    private final DaoConfig deliveryStoreInfoDaoConfig;
    private final DaoConfig functionDaoConfig;
    private final DaoConfig inlineStoreInfoDaoConfig;
    private final DaoConfig storeInfoDaoConfig;
    private final DaoConfig supplierBeanDaoConfig;

    private final DeliveryOrderInfoDao deliveryOrderInfoDao;
    private final DeliveryStoreInfoDao deliveryStoreInfoDao;
    private final FunctionDao functionDao;
    private final InlineStoreInfoDao inlineStoreInfoDao;
    private final StoreInfoDao storeInfoDao;
    private final SupplierBeanDao supplierBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope private to this session rather than shared through the
        // master's map; a DAO class absent from the map throws here.
        deliveryOrderInfoDaoConfig = daoConfigMap.get(DeliveryOrderInfoDao.class).clone();
        deliveryOrderInfoDaoConfig.initIdentityScope(type);

        deliveryStoreInfoDaoConfig = daoConfigMap.get(DeliveryStoreInfoDao.class).clone();
        deliveryStoreInfoDaoConfig.initIdentityScope(type);

        functionDaoConfig = daoConfigMap.get(FunctionDao.class).clone();
        functionDaoConfig.initIdentityScope(type);

        inlineStoreInfoDaoConfig = daoConfigMap.get(InlineStoreInfoDao.class).clone();
        inlineStoreInfoDaoConfig.initIdentityScope(type);

        storeInfoDaoConfig = daoConfigMap.get(StoreInfoDao.class).clone();
        storeInfoDaoConfig.initIdentityScope(type);

        supplierBeanDaoConfig = daoConfigMap.get(SupplierBeanDao.class).clone();
        supplierBeanDaoConfig.initIdentityScope(type);

        // DAOs are created only after every config has its scope, and each receives this session.
        deliveryOrderInfoDao = new DeliveryOrderInfoDao(deliveryOrderInfoDaoConfig, this);
        deliveryStoreInfoDao = new DeliveryStoreInfoDao(deliveryStoreInfoDaoConfig, this);
        functionDao = new FunctionDao(functionDaoConfig, this);
        inlineStoreInfoDao = new InlineStoreInfoDao(inlineStoreInfoDaoConfig, this);
        storeInfoDao = new StoreInfoDao(storeInfoDaoConfig, this);
        supplierBeanDao = new SupplierBeanDao(supplierBeanDaoConfig, this);

        // Maps entity classes to DAOs so base methods such as insert(entity) pick the matching
        // DAO.
        registerDao(DeliveryOrderInfo.class, deliveryOrderInfoDao);
        registerDao(DeliveryStoreInfo.class, deliveryStoreInfoDao);
        registerDao(Function.class, functionDao);
        registerDao(InlineStoreInfo.class, inlineStoreInfoDao);
        registerDao(StoreInfo.class, storeInfoDao);
        registerDao(SupplierBean.class, supplierBeanDao);
    }

    public DeliveryOrderInfoDao getDeliveryOrderInfoDao() {
        return deliveryOrderInfoDao;
    }

    public DeliveryStoreInfoDao getDeliveryStoreInfoDao() {
        return deliveryStoreInfoDao;
    }

    public FunctionDao getFunctionDao() {
        return functionDao;
    }

    public InlineStoreInfoDao getInlineStoreInfoDao() {
        return inlineStoreInfoDao;
    }

    public StoreInfoDao getStoreInfoDao() {
        return storeInfoDao;
    }

    public SupplierBeanDao getSupplierBeanDao() {
        return supplierBeanDao;
    }

}

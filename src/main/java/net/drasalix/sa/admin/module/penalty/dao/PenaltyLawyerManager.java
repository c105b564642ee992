package net.drasalix.sa.admin.module.penalty.dao;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import net.drasalix.sa.admin.module.penalty.domain.entity.PenaltyLawyerEntity;

import org.springframework.stereotype.Service;

/**
 * 处罚人
 */
@Service
public class PenaltyLawyerManager extends ServiceImpl<PenaltyLawyerDao, PenaltyLawyerEntity> {

}

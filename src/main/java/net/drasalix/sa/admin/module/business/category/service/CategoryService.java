/*
 * Read-only access to categories through CategoryDao.
 */
package net.drasalix.sa.admin.module.business.category.service;

import net.drasalix.sa.admin.module.business.category.dao.CategoryDao;
import net.drasalix.sa.admin.module.business.category.domain.entity.CategoryEntity;
import org.springframework.stereotype.Service;

import javax.annotation.Resource;
import java.util.List;

@Service
public class CategoryService {

    @Resource
    private CategoryDao categoryDao;

    public List<CategoryEntity> getAllCategory() {
        // A null wrapper means no conditions, so every category is returned.
        return categoryDao.selectList(null);
    }

    public CategoryEntity queryById(Long categoryId) {
        // Returns null when no row has this id.
        return categoryDao.selectById(categoryId);
    }
}
